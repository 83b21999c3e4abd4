import excel.table.TableAnalysisUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Example: converts the table in an HTML file to an .xlsx file.
 * Usage: HtmlToXlsx input.html output.xlsx
 */
public class HtmlToXlsx {
    public static void main(String[] args) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        try (XSSFWorkbook wb = TableAnalysisUtil.createTable(html);
             OutputStream out = new FileOutputStream(args[1])) {
            wb.write(out);
        }
    }
}

package excel;

import static org.junit.Assert.assertEquals;

import excel.table.TableAnalysisUtil;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * HTML to workbook through TableAnalysisUtil.createTable.
 */
public class TableAnalysisUtilTest {

    @Test
    public void convertsBorderedTableWithSpansFormControlsAndNarrowRow() throws Exception {
        String html = "<div><table border=\"1\">"
                + "<tr><td rowspan=\"2\">Side</td><td colspan=\"2\">Head</td></tr>"
                + "<tr><td>Name</td><td style=\"text-align: right\">42</td></tr>"
                + "<tr><td>Sex <select><option>M</option><option selected>F</option></select></td>"
                + "<td><input type=\"checkbox\" checked>OK</td><td>7</td></tr>"
                + "<tr><td>Wide</td></tr>"
                + "</table></div>";
        XSSFSheet sheet = TableAnalysisUtil.createTable(html).getSheetAt(0);

        assertEquals("Side", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Head", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Name", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(CellType.NUMERIC, sheet.getRow(1).getCell(2).getCellType());
        assertEquals(42, sheet.getRow(1).getCell(2).getNumericCellValue(), 0);
        assertEquals("Sex F", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("\u221AOK", sheet.getRow(2).getCell(1).getStringCellValue());
        // A number that is not right-aligned stays text.
        assertEquals(CellType.STRING, sheet.getRow(2).getCell(2).getCellType());
        assertEquals("7", sheet.getRow(2).getCell(2).getStringCellValue());
        assertEquals("Wide", sheet.getRow(3).getCell(0).getStringCellValue());
        // Every td of a table with border="1" gets a border.
        assertEquals(BorderStyle.THIN,
                sheet.getRow(2).getCell(1).getCellStyle().getBorderLeft());

        assertEquals(3, sheet.getNumMergedRegions());
        assertEquals("A1:A2", sheet.getMergedRegion(0).formatAsString());
        assertEquals("B1:C1", sheet.getMergedRegion(1).formatAsString());
        // The one-td row is widened to the three columns of the widest row.
        assertEquals("A4:C4", sheet.getMergedRegion(2).formatAsString());
    }

    @Test
    public void padsRowsUnderRowspansToTheWidestRow() throws Exception {
        // A row under a rowspan is padded only by the columns it still lacks.
        assertEquals("B2:C2", mergedRegions("<tr><td rowspan=\"2\">A</td><td>B</td><td>C</td></tr>"
                + "<tr><td>D</td></tr>")[1]);
        // A rowspan reserves all of its colspan in the rows below.
        assertEquals(1, mergedRegions("<tr><td rowspan=\"2\" colspan=\"3\">A</td><td>B</td></tr>"
                + "<tr><td>C</td></tr>").length);
        // A rowspan td widened by two takes two more columns in the row below.
        assertEquals("A1:C1 D1:F2 A2:C2", String.join(" ", mergedRegions(
                "<tr><td>A</td><td rowspan=\"2\">B</td></tr><tr><td>C</td></tr>"
                + "<tr><td>1</td><td>2</td><td>3</td><td>4</td><td>5</td><td>6</td></tr>")));
    }

    private static String[] mergedRegions(String rows) throws Exception {
        XSSFSheet sheet = TableAnalysisUtil.createTable("<table>" + rows + "</table>").getSheetAt(0);
        String[] regions = new String[sheet.getNumMergedRegions()];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = sheet.getMergedRegion(i).formatAsString();
        }
        return regions;
    }

    @Test
    public void htmlWithoutTableGivesEmptySheet() throws Exception {
        XSSFWorkbook wb = TableAnalysisUtil.createTable("<p>no table here</p>");
        assertEquals(1, wb.getNumberOfSheets());
        assertEquals(0, wb.getSheetAt(0).getPhysicalNumberOfRows());
    }
}

/*
 * Estimates how many wrapped lines the tallest text in a row needs and sets the row to that many
 * default row heights. The usable width in characters comes from the sheet's column widths, given
 * in units of 1/256 of a character. For a cell that starts a merged region, the widths of all the
 * region's columns are added. For example, at width 2560 a column holds 10 characters, so 25
 * narrow characters need ceil(2.5) = 3 lines and the row becomes three default heights.
 */
package excel.row;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * poi 行高工具类
 */
public class AutoHeightRowUtil {
    /**
     * 按换行后最高的单元格设置行高，没有文字的行保持默认行高
     *
     * @param row poi行对象
     */
    public static void calcAndSetRowHeigt(XSSFRow row) {
        XSSFSheet sheet = row.getSheet();
        // The formatter gives the displayed text, so numeric cells are measured by their formatted
        // form.
        DataFormatter formatter = new DataFormatter();
        List<CellRangeAddress> regions = sheet.getMergedRegions();
        int maxLines = 0;
        for (Cell cell : row) {
            String text = formatter.formatCellValue(cell);
            if (text.isEmpty()) {
                continue;
            }
            // 列宽（字符数），合并区域的首个单元格取区域各列宽之和
            int lastCol = cell.getColumnIndex();
            for (CellRangeAddress region : regions) {
                // A region is matched only by its top-left cell in this row. The whole text of a
                // multi-row region is therefore fitted into the first row alone.
                if (region.getFirstRow() == row.getRowNum() && region.getFirstColumn() == cell.getColumnIndex()) {
                    lastCol = region.getLastColumn();
                }
            }
            double width = 0;
            for (int i = cell.getColumnIndex(); i <= lastCol; i++) {
                width += sheet.getColumnWidth(i) / 256.0;
            }
            // 每一行文字按长度折行，U+00FF 以上的宽字符计 2
            int lines = 0;
            // split drops trailing empty strings, so trailing newlines add no lines, while an
            // empty line in between still counts as one through the max below.
            for (String line : text.split("\n")) {
                int length = 0;
                for (char ch : line.toCharArray()) {
                    length += ch > '\u00FF' ? 2 : 1;
                }
                lines += Math.max(1, (int) Math.ceil(length / width));
            }
            maxLines = Math.max(maxLines, lines);
        }
        // A row whose cells all format to empty text keeps its current height.
        if (maxLines > 0) {
            row.setHeightInPoints(maxLines * sheet.getDefaultRowHeightInPoints());
        }
    }
}

/*
 * Tests table2Excel on one fixed four-row table. The first test checks borders, alignment,
 * merging, numeric cells, column widths, paper setup and row heights. The second test switches
 * PrintUtil's static settings to A3 landscape and re-runs init. Its finally block restores A4
 * portrait and calls init again, because that state is shared by every later conversion.
 */
package excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import excel.convert.ConvertUtil;
import excel.print.PrintUtil;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.jsoup.Jsoup;
import org.junit.Test;

/**
 * Rows to sheet, with row heights, and the paper set in PrintUtil.
 */
public class ConvertUtilTest {
    /**
     * Forty narrow characters, too long for one of five columns, so this row must wrap.
     */
    private static final String LONG_TEXT = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    /**
     * The first row spans five columns, because the rowspan/colspan td covers columns 2 to 3. The
     * second row's three tds therefore land in columns 0, 1 and 4.
     */
    private static final String TABLE = "<table>"
            + "<tr><td style=\"border: 1px solid\">first</td>"
            + "<td style=\"border: 1px solid; text-align: right\">mid</td>"
            + "<td rowspan=\"2\" colspan=\"2\" style=\"border: 1px solid\">a text longer than one column</td>"
            + "<td style=\"border: 1px solid\">last</td></tr>"
            + "<tr><td>plain</td><td style=\"text-align: right\">12.5</td><td>7</td></tr>"
            + "<tr><td>" + LONG_TEXT + "</td></tr>"
            + "<tr><td>\u4e2d\u6587\u4e2d\u6587\u4e2d\u6587\u4e2d\u6587\u4e2d\u6587</td></tr>"
            + "</table>";

    private static XSSFSheet convert() throws Exception {
        // The 5 is the column count, and the width check below expects PrintUtil.maxColumnWidth
        // split evenly across these five columns.
        return ConvertUtil.table2Excel(Jsoup.parse(TABLE), 5).getSheetAt(0);
    }

    /**
     * Top and bottom are always expected THIN. Passing NONE for the sides therefore asserts a
     * top-and-bottom-only style.
     */
    private static void assertBorders(XSSFCellStyle style, BorderStyle leftRight) {
        assertEquals(BorderStyle.THIN, style.getBorderTop());
        assertEquals(BorderStyle.THIN, style.getBorderBottom());
        assertEquals(leftRight, style.getBorderLeft());
        assertEquals(leftRight, style.getBorderRight());
    }

    @Test
    public void writesStylesMergesNumbersWidthsAndHeights() throws Exception {
        XSSFSheet sheet = convert();

        XSSFCellStyle mid = sheet.getRow(0).getCell(1).getCellStyle();
        assertBorders(mid, BorderStyle.THIN);
        assertEquals(HorizontalAlignment.RIGHT, mid.getAlignment());
        // The first and last tds of row 0 are expected to carry only top and bottom borders, while
        // mid carries all four.
        assertBorders(sheet.getRow(0).getCell(0).getCellStyle(), BorderStyle.NONE);
        assertBorders(sheet.getRow(0).getCell(4).getCellStyle(), BorderStyle.NONE);

        assertEquals(1, sheet.getNumMergedRegions());
        assertEquals("C1:D2", sheet.getMergedRegion(0).formatAsString());
        // Every cell inside C1:D2 must carry the full border, not just the top-left one.
        for (int r = 0; r <= 1; r++) {
            for (int c = 2; c <= 3; c++) {
                assertBorders(sheet.getRow(r).getCell(c).getCellStyle(), BorderStyle.THIN);
            }
        }
        // The next row's tds skip the columns of the merged block.
        assertEquals("7", sheet.getRow(1).getCell(4).getStringCellValue());

        XSSFCell plain = sheet.getRow(1).getCell(0);
        assertEquals(HorizontalAlignment.LEFT, plain.getCellStyle().getAlignment());
        assertEquals(BorderStyle.NONE, plain.getCellStyle().getBorderTop());
        assertEquals(CellType.NUMERIC, sheet.getRow(1).getCell(1).getCellType());
        assertEquals(12.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals(CellType.STRING, sheet.getRow(1).getCell(4).getCellType());

        // Column width is in 1/256-character units, hence the factor 256.
        assertEquals((int) (PrintUtil.maxColumnWidth * 256 / 5), sheet.getColumnWidth(0));
        assertEquals(PrintSetup.A4_PAPERSIZE, sheet.getPrintSetup().getPaperSize());
        assertFalse(sheet.getPrintSetup().getLandscape());

        float defaultHeight = sheet.getDefaultRowHeightInPoints();
        // The merged cell's text fits the width of its two columns.
        assertEquals(defaultHeight, sheet.getRow(0).getHeightInPoints(), 0);
        assertEquals(defaultHeight, sheet.getRow(1).getHeightInPoints(), 0);
        // The forty-character row needs more than one line at this column width, so it grows.
        assertTrue(sheet.getRow(2).getHeightInPoints() > defaultHeight);
        // Ten wide characters count as twenty.
        assertTrue(sheet.getRow(3).getHeightInPoints() > defaultHeight);
    }

    @Test
    public void a3LandscapeWidensColumnsAndLowersRows() throws Exception {
        // The A4 height of the long-text row is taken first so it can be compared after the paper
        // change.
        float a4Height = convert().getRow(2).getHeightInPoints();
        try {
            PrintUtil.pageSize = PrintSetup.A3_PAPERSIZE;
            PrintUtil.landscape = true;
            // init must run after pageSize and landscape change, or the new paper would not affect
            // the column widths.
            PrintUtil.init();
            XSSFSheet sheet = convert();
            // A3 landscape splits 195.5 characters over five columns. The wider columns wrap the
            // long text into fewer lines, so row 2 comes out lower.
            assertEquals((int) (195.5 * 256 / 5), sheet.getColumnWidth(0));
            assertEquals(PrintSetup.A3_PAPERSIZE, sheet.getPrintSetup().getPaperSize());
            assertTrue(sheet.getPrintSetup().getLandscape());
            assertTrue(sheet.getRow(2).getHeightInPoints() < a4Height);
        } finally {
            PrintUtil.pageSize = PrintSetup.A4_PAPERSIZE;
            PrintUtil.landscape = false;
            PrintUtil.init();
        }
    }
}

/*
 * Holds the paper size, orientation and total column width in characters that ConvertUtil reads
 * for page setup and column widths.
 */
package excel.print;

import org.apache.poi.ss.usermodel.PrintSetup;

public class PrintUtil {
    // 纸型
    public static short pageSize = PrintSetup.A4_PAPERSIZE;

    // 纵向
    public static boolean landscape = false;

    // 最大总列宽（字符数），随纸型和方向变化
    public static double maxColumnWidth = 88.5;

    /**
     * Call this after changing pageSize or landscape; any other paper size leaves maxColumnWidth
     * as it was.
     */
    public static void init() {
        if (pageSize == PrintSetup.A3_PAPERSIZE && landscape) {
            maxColumnWidth = 195.5;
        } else if (pageSize == PrintSetup.A3_PAPERSIZE && !landscape
                || pageSize == PrintSetup.A4_PAPERSIZE && landscape) {
            maxColumnWidth = 132.5;
        } else if (pageSize == PrintSetup.A4_PAPERSIZE && !landscape) {
            maxColumnWidth = 88.5;
        }
    }
}

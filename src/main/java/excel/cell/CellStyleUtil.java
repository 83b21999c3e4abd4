/*
 * Builds a shared set of cell styles for a workbook and applies one style to every cell of a
 * merged block. styleMap makes twelve styles, one for each of three border kinds and four
 * horizontal alignments, and keys each by border name plus the alignment's enum name. Any key
 * outside those combinations gets null from the map. setRegionStyle walks a region row by row and
 * column by column, creating what is missing, so that every cell of the block carries the style.
 */
package excel.cell;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * poi 单元格样式工具类
 */
public class CellStyleUtil {
    /**
     * 生成工作簿的单元格样式表，键为边框类型加对齐方式，如 BORDERCENTER、NOLRBORDERRIGHT
     *
     * @param wb 工作簿
     * @return 单元格样式表
     */
    public static Map<String, XSSFCellStyle> styleMap(XSSFWorkbook wb) {
        // Styles are created inside wb, so the map only suits cells of that workbook, and each
        // call adds twelve more styles to it.
        Map<String, XSSFCellStyle> styleMap = new HashMap<>();
        // NOBORDER 无边框，BORDER 四边细线，NOLRBORDER 只有上下边框
        String[] borders = {"NOBORDER", "BORDER", "NOLRBORDER"};
        HorizontalAlignment[] aligns = {HorizontalAlignment.LEFT, HorizontalAlignment.CENTER,
                HorizontalAlignment.RIGHT, HorizontalAlignment.JUSTIFY};
        for (String border : borders) {
            for (HorizontalAlignment align : aligns) {
                XSSFCellStyle style = wb.createCellStyle();
                style.setAlignment(align);
                // Every style is centred vertically whatever its horizontal alignment.
                style.setVerticalAlignment(VerticalAlignment.CENTER);
                // 列宽固定，长文本自动换行
                style.setWrapText(true);
                // The two checks stack: BORDER passes both and gets all four sides, NOLRBORDER
                // passes only this one and gets top and bottom, and NOBORDER passes neither.
                if (!"NOBORDER".equals(border)) {
                    style.setBorderTop(BorderStyle.THIN);
                    style.setBorderBottom(BorderStyle.THIN);
                }
                if ("BORDER".equals(border)) {
                    style.setBorderLeft(BorderStyle.THIN);
                    style.setBorderRight(BorderStyle.THIN);
                }
                // The key joins the border name and align.name(), for example "NOLRBORDER" with
                // JUSTIFY gives "NOLRBORDERJUSTIFY".
                styleMap.put(border + align.name(), style);
            }
        }
        return styleMap;
    }

    /**
     * 给合并区域的每个单元格设置样式，缺少的行和单元格会被创建
     *
     * @param sheet  工作表
     * @param region 合并区域
     * @param style  单元格样式
     */
    public static void setRegionStyle(XSSFSheet sheet, CellRangeAddress region, XSSFCellStyle style) {
        // Both bounds are inclusive, so a region like C1:D2 styles rows 0 to 1 and columns 2 to 3,
        // four cells in all.
        for (int i = region.getFirstRow(); i <= region.getLastRow(); i++) {
            XSSFRow row = sheet.getRow(i);
            // getRow returns null for a row never created, which is common for rows covered only
            // by a rowspan.
            if (row == null) {
                row = sheet.createRow(i);
            }
            for (int j = region.getFirstColumn(); j <= region.getLastColumn(); j++) {
                XSSFCell cell = row.getCell(j);
                if (cell == null) {
                    cell = row.createCell(j);
                }
                cell.setCellStyle(style);
            }
        }
    }
}

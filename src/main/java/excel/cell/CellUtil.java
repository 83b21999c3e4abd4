/*
 * Writes one HTML row's td elements into a POI row and keeps track of merged areas across rows.
 * For each td, it first fills columns still held by rowspans from earlier rows with empty cells.
 * It then creates the td's cell, picks a style from the td's inline border and text-align, writes
 * the text, and records any span in the shared list. The same list must be passed for rows in
 * top-to-bottom order, because later rows read it to find taken columns, and ConvertUtil turns
 * each entry into a merged region.
 */
package excel.cell;

import excel.vo.CrossRangeCellMeta;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.jsoup.nodes.Element;

/**
 * poi 工具类
 */
public class CellUtil {
    /**
     * @param tdLs             当前行所有单元格标签
     * @param rowIndex         当前行号
     * @param row              poi行对象
     * @param startCellIndex   开始单元格索引
     * @param crossEleMetaList 跨行单元格信息
     * @param styleMap         单元格样式表
     * @return 下一个单元格索引
     */
    public static int makeRowCell(List<Element> tdLs, int rowIndex,
                                  XSSFRow row, int startCellIndex,
                                  List<CrossRangeCellMeta> crossEleMetaList,
                                  Map<String, XSSFCellStyle> styleMap) {
        int i = startCellIndex;
        for (int eleIndex = 0; eleIndex < tdLs.size(); eleIndex++) {
            // 查看是否有跨行单元格，有则先创建占位符
            int captureCellSize = getCaptureCellSize(rowIndex, i, crossEleMetaList);
            // The check repeats after each skip because the column right after one region may be
            // held by another region, for example one started two rows up.
            while (captureCellSize > 0) {
                for (int j = 0; j < captureCellSize; j++) {
                    row.createCell(i);
                    i++;
                }
                captureCellSize = getCaptureCellSize(rowIndex, i, crossEleMetaList);
            }

            // 创建
            Element tdEle = tdLs.get(eleIndex);
            // 值
            String val = tdEle.text();
            XSSFCell c = row.createCell(i);
            // 设置样式
            // 默认无边框、左对齐
            String styleStr = tdEle.attr("style");
            // Any declaration mentioning border, such as border-left or border-collapse, marks the
            // cell as bordered; the last text-align wins, stripped of spaces and upper-cased, so "
            // text-align: right" gives RIGHT.
            String[] split = styleStr.split(";");
            String border = "NOBORDER";
            String align = "LEFT";
            for (int j = 0; j < split.length; j++) {
                if (StringUtils.isNotBlank(split[j])) {
                    if (split[j].contains("border")) {
                        border = "BORDER";
                    }
                    if (split[j].contains("text-align")) {
                        align = split[j].split(":")[1].replaceAll("\\s+", "").toUpperCase();
                    }
                }
            }
            // Position in the td list decides this, not the sheet column, so a row's first td gets
            // NOLRBORDER even with placeholder cells to its left.
            if (eleIndex == 0 || eleIndex == (tdLs.size() - 1)) {
                if ("BORDER".equals(border)) {
                    border = "NOLRBORDER";
                }
            }
            XSSFCellStyle style = styleMap.get(border + align);
            c.setCellStyle(style);
            // 右对齐的数字按数值写入，其余按文本写入
            if (NumberUtils.isNumber(val) && align.equals("RIGHT")) {
                c.setCellValue(Double.parseDouble(val));
            } else {
                // Text such as 007 in a left-aligned td stays a string and keeps its leading
                // zeros.
                c.setCellType(CellType.STRING);
                c.setCellValue(new XSSFRichTextString(val));
            }
            //解析合并单元格rowspan属性和colspan属性,合并单元格'
            int rowSpan = Math.min(NumberUtils.toInt(tdEle.attr("rowspan"), 1),
                    SpreadsheetVersion.EXCEL2007.getMaxRows() - rowIndex); //获取合并的行数(跨几行)
            // Both spans are capped so the region ends inside the sheet: at column 16380 a colspan
            // of 10 becomes 16384 - 16380 = 4.
            int colSpan = Math.min(NumberUtils.toInt(tdEle.attr("colspan"), 1),
                    SpreadsheetVersion.EXCEL2007.getMaxColumns() - i); //获取合并的列数(跨几列)
            // 合并了单元格则放到跨行列表中
            if (rowSpan > 1 || colSpan > 1) {
                crossEleMetaList.add(new CrossRangeCellMeta(rowIndex, i,
                        rowSpan, colSpan, style));
            }
            // 有合并单元格则填充空单元格避免样式丢失
            if (colSpan > 1) {
                // The td's other columns on this row get empty cells, so colspan 3 at column 2
                // uses columns 2 to 4 and the next td starts at 5.
                for (int j = 1; j < colSpan; j++) {
                    i++;
                    row.createCell(i);
                }
            }
            i++;
        }
        // 返回下一个单元格索引
        return i;
    }

    /**
     * 根据当前行号，当前单元位置，判断占用了几格子
     *
     * @param rowIndex       当前行号
     * @param colIndex       当前单元格索引
     * @param crossRangeList 跨行单元格记录
     * @return 被占用的单元格数
     */
    private static int getCaptureCellSize(int rowIndex, int colIndex,
                                          List<CrossRangeCellMeta> crossRangeList) {
        int captureCellSize = 0;
        for (CrossRangeCellMeta crossRangeCellMeta : crossRangeList) {
            // Only regions begun on an earlier row count, since this row's colspans are skipped in
            // makeRowCell; last column 4 at colIndex 2 gives 3, and if several regions match, the
            // last one in the list decides.
            if (crossRangeCellMeta.getFirstRow() < rowIndex
                    && crossRangeCellMeta.getLastRow() >= rowIndex
                    && crossRangeCellMeta.getFirstCol() <= colIndex
                    && crossRangeCellMeta.getLastCol() >= colIndex) {
                captureCellSize = (crossRangeCellMeta.getLastCol() - colIndex) + 1;
            }
        }
        return captureCellSize;
    }
}

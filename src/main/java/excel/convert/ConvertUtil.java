package excel.convert;

import excel.cell.CellStyleUtil;
import excel.cell.CellUtil;
import excel.print.PrintUtil;
import excel.row.AutoHeightRowUtil;
import excel.vo.CrossRangeCellMeta;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFPrintSetup;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * html table转poi工具类
 *
 */
public class ConvertUtil {
    /**
     * @param document 包含table的文档
     * @param maxCol   最大列数
     * @return 生成的工作簿
     * @throws IOException 转换失败时
     */
    public static XSSFWorkbook table2Excel(Document document, int maxCol) throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        //获得sheet
        XSSFSheet sheet = wb.createSheet();
        int rowIndex = 0;
        //记录跨行单元格
        List<CrossRangeCellMeta> crossRowEleMetaLs = new ArrayList<>();
        try {
            // Cell styles belong to the workbook, so the map is built from this workbook.
            final Map<String, XSSFCellStyle> styleMap = CellStyleUtil.styleMap(wb);
            Elements trs = document.select("tr");
            // 迭代所有行
            if (trs.size() > 0) {
                for (Element tr : trs) {
                    XSSFRow row = sheet.createRow(rowIndex);
                    // 获取td元素
                    Elements tds = tr.select("td");
                    // Every row starts at column 0. The shared list lets rowspans from earlier
                    // rows reserve columns in later rows.
                    CellUtil.makeRowCell(tds, rowIndex, row, 0, crossRowEleMetaLs, styleMap);
                    rowIndex++;
                }
            }

            //处理合并
            for (CrossRangeCellMeta crcm : crossRowEleMetaLs) {
                // Merged only after all rows exist, so every covered cell has already been
                // created.
                sheet.addMergedRegion(new CellRangeAddress(crcm.getFirstRow(), crcm.getLastRow(),
                        crcm.getFirstCol(), crcm.getLastCol()));
                CellStyleUtil.setRegionStyle(sheet, new CellRangeAddress(crcm.getFirstRow(), crcm.getLastRow(),
                        crcm.getFirstCol(), crcm.getLastCol()), crcm.getStyle());
            }
            //设置列宽
            for (int i = 0; i < maxCol; i++) {
                // The auto-size width is overwritten on the next line. Width is in 1/256 of a
                // character: 88.5 * 256 / 4 columns = 5664, rounded up.
                // With maxCol 0 the loop does not run, so there is no division by zero.
                sheet.autoSizeColumn(i, true);
                //按最大总列宽平均分配到每一列
                sheet.setColumnWidth(i, new BigDecimal(PrintUtil.maxColumnWidth)
                        .multiply(new BigDecimal(256)).divide(new BigDecimal(maxCol), RoundingMode.CEILING).intValue());
            }
            //设置行高
            for (int i = 0; i <= sheet.getLastRowNum(); i++) {
                // Every row index up to the last one was created above, so getRow returns a row
                // here.
                XSSFRow row = sheet.getRow(i);
                AutoHeightRowUtil.calcAndSetRowHeigt(row);
            }
            //设置纸型
            XSSFPrintSetup printSetup = sheet.getPrintSetup();
            // Read from PrintUtil's static fields, which are shared by every conversion.
            printSetup.setPaperSize(PrintUtil.pageSize);
            printSetup.setLandscape(PrintUtil.landscape);
        } catch (Exception e) {
            // A failed conversion is not returned as a partly filled workbook.
            throw new IOException("Could not convert the table to a workbook", e);
        }

        return wb;
    }
}

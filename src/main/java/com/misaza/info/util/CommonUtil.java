/*
 * Static helpers that read the city and brand maps from CommonInfoService and turn them into
 * names, codes, URLs, ids and open flags. Each lookup falls back to "", 0, false or null when the
 * map is missing or lacks the key. The class also sums pass counts over car styles, computes a
 * formatted saving figure and sends 404 responses.
 */
package com.misaza.info.util;

import com.misaza.commons.util.StringUtils;
import com.misaza.info.bean.Brand;
import com.misaza.info.bean.CarStyle;
import com.misaza.info.bean.City;
import com.misaza.info.service.CommonInfoService;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class CommonUtil {

    /**
     * 计算团购活动品牌汽车开团时节约的金额
     */
    public static String getBrandSaveMoney(String brandLevel, int passNum) {
        String guidePrice = "";
        float discount = 0;
        float saveMoney = 0;

        if (null == brandLevel) {
            brandLevel = "";
        }

        // A blank price becomes "0" so Float.parseFloat does not throw NumberFormatException.
        if (guidePrice == null || guidePrice.trim().length() == 0) {
            guidePrice = "0";
        }

        discount = 0.13f;
        saveMoney = discount * Float.parseFloat(guidePrice);
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);

        // The result is 0.13 × price × passNum / 10000, formatted with at most two fraction digits
        // and the default locale's grouping.
        return nf.format(saveMoney * passNum / 10000);
    }

    public static String getCityUrl(int cityId) {
        if (StringUtils.isNotEmpty(getCityCode(cityId))) {
            return "http://" + getCityCode(cityId) + ".misaza.com";
        } else {
            return "";
        }
    }

    public static String getCityCode(int cityId) {
        LinkedHashMap<Integer, City> citys = CommonInfoService.getCityMap();
        if (citys != null && citys.containsKey(cityId)) {
            return citys.get(cityId).getPy();
        } else {
            return "";
        }
    }

    public static int getCityId(String cityPy) {
        LinkedHashMap<String, Integer> citys = CommonInfoService.getCityPyToIdMap();
        // Blank pinyin, a missing or empty map and an unknown key all return 0, so 0 serves as the
        // "no city" id.
        if (StringUtils.isEmpty(cityPy) || citys == null || citys.size() <= 0) {
            return 0;
        }
        if (citys.containsKey(cityPy)) {
            return citys.get(cityPy);
        } else {
            return 0;
        }
    }

    public static String getCityName(int cityId) {
        LinkedHashMap<Integer, City> citys = CommonInfoService.getCityMap();
        if (citys != null && citys.containsKey(cityId)) {
            return citys.get(cityId).getName();
        } else {
            return "";
        }
    }

    public static boolean isCityOpen(int cityId) {
        LinkedHashMap<Integer, City> citys = CommonInfoService.getCityMap();
        if (citys == null || citys.size() == 0) {
            return false;
        }
        int status = 0;
        // Ids of zero or below and unknown ids keep status 0, so they read as closed.
        if (cityId > 0 && citys.containsKey(cityId)) {
            status = citys.get(cityId).getOpenStatus();
        }
        // Only statuses 1 and 2 count as open; any other value returns false.
        if (status == 1 || status == 2) {
            return true;
        } else {
            return false;
        }
    }

    public static String getBrandName(int brandId) {
        LinkedHashMap<Integer, Brand> brands = CommonInfoService.getBrandMap();
        String brandName = "";
        if (brands != null && brands.containsKey(brandId)) {
            Brand brand = brands.get(brandId);
            brandName = brand.getName();
        }
        return brandName;
    }

    public static int getBrandSeries(int brandId) {
        LinkedHashMap<Integer, Brand> brands = CommonInfoService.getBrandMap();
        int brandSeries = 0;
        if (brands != null && brands.containsKey(brandId)) {
            Brand brand = brands.get(brandId);
            brandSeries = brand.getSeries();
        }
        return brandSeries;
    }

    public static String getBrandLevel(int brandId) {
        LinkedHashMap<Integer, Brand> brands = CommonInfoService.getBrandMap();
        String brandLevel = "";
        if (brands != null && brands.containsKey(brandId)) {
            Brand brand = brands.get(brandId);
            brandLevel = brand.getLevel();
        }
        return brandLevel;
    }

    /**
     * Unlike the name, series and level lookups, which fall back to "" or 0, this returns null for
     * an unknown id, so callers must check the result.
     */
    public static Brand getBrand(int brandId) {
        LinkedHashMap<Integer, Brand> brands = CommonInfoService.getBrandMap();
        if (brands != null && brands.containsKey(brandId)) {
            return brands.get(brandId);
        }
        return null;
    }


    /**
     * Adds getPassNum over all styles; a null list gives 0, and very large counts can overflow the
     * int sum.
     */
    public static int getPassNum(List<CarStyle> carStyles) {
        int passNum = 0;
        if (carStyles != null) {
            for (CarStyle tmp : carStyles) {
                passNum += tmp.getPassNum();
            }
            return passNum;
        }
        return passNum;
    }

    public static String error(HttpServletResponse response) {
        try {
            // Sends a 404; an IOException from sendError is only printed, and null is returned
            // either way.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) {
        System.out.println(CommonUtil.getCityId("bj"));
    }
}

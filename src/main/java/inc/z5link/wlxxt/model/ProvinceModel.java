/*
 * A named province owning a mutable city list, filled and read through the list getCityList
 * returns.
 */
package inc.z5link.wlxxt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省: holds its cities in file order.
 */
public class ProvinceModel extends AreaModel {

    private List<CityModel> cityList = new ArrayList<CityModel>();

    public ProvinceModel(String name) {
        super(name);
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}

/*
 * A named city owning a mutable district list that callers fill through getDistrictList.
 */
package inc.z5link.wlxxt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 市: holds its districts in file order.
 */
public class CityModel extends AreaModel {

    private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

    public CityModel(String name) {
        super(name);
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}

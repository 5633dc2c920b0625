/*
 * Leaf level of the area hierarchy: a district with only a name.
 */
package inc.z5link.wlxxt.model;

/**
 * 县区
 */
public class DistrictModel extends AreaModel {

    public DistrictModel(String name) {
        super(name);
    }
}

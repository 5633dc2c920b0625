package inc.z5link.wlxxt.model;

/**
 * 地区: common base of province, city and district, so one grid adapter can show any level.
 */
public abstract class AreaModel {

    protected String name;

    public AreaModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Builds the province, city and district tree from SAX start-element events only; text and end
 * tags are ignored. provinceModel and cityModel hold the last province and city opened, so each
 * city goes into the province opened before it and each district into the city opened before it.
 */
package inc.z5link.wlxxt.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import inc.z5link.wlxxt.model.CityModel;
import inc.z5link.wlxxt.model.DistrictModel;
import inc.z5link.wlxxt.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/province_data.xml: &lt;province name&gt; holds &lt;city name&gt;, which
 * holds &lt;district name&gt;. Each element goes into the one it is nested in, in file order.
 */
public class XmlParserHandler extends DefaultHandler {

    /**
     * getDataList hands out this same list, so it is complete only once the parser has finished.
     */
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private ProvinceModel provinceModel;
    private CityModel cityModel;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if ("province".equals(qName)) {
            provinceModel = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(provinceModel);
        } else if ("city".equals(qName)) {
            cityModel = new CityModel(attributes.getValue("name"));
            provinceModel.getCityList().add(cityModel);
        } else if ("district".equals(qName)) {
            // Districts have no children, so unlike provinces and cities they are not kept in a
            // field.
            cityModel.getDistrictList().add(new DistrictModel(attributes.getValue("name")));
        }
    }
}

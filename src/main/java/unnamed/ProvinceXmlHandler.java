/*
 * A SAX handler that turns province elements, each containing city elements, into a list of
 * ProvinceModel objects. startElement opens a new province or records a city name. endElement
 * appends the city to the current province and appends the finished province to the list. Read the
 * result through getProvinces after parsing.
 */
package unnamed;

import com.yixia.xiaokaxiu.model.ProvinceModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * XML Handler类继承至 DefaultHandler 用来处理接收到的省市区 Xml
 * 将 ProvinceXmlHandler 添加到SAX中解析后
 * 调用getProvinces()方法返回ArrayList<ProvinceModel> 的对象 这个对象存储了文件包含的所有省市数据
 * */
public class ProvinceXmlHandler extends DefaultHandler {
    private ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

    /**
     * Holds the province and city being built. A city that closes outside any province is added to
     * this initial placeholder, which never reaches the list.
     */
    ProvinceModel currentProvince=new ProvinceModel();
    String currentCity=new String();

    public ProvinceXmlHandler() {
        super();
    }

    // 返回解析的结果 ProvinceModel 列表
    public ArrayList<ProvinceModel> getProvinces() {
        return provinces;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws  SAXException {
        if (name.equals("province")) {
            currentProvince=new ProvinceModel();
            // The name comes from the first attribute by position, not by attribute name, so
            // attribute order in the XML matters.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList<String>());
        }
        else if (name.equals("city")) {
            currentCity=new String();
            currentCity=attributes.getValue(0);
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws  SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (name.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        }
        else if (name.equals("province")) {
            provinces.add(currentProvince);
        }
    }
}

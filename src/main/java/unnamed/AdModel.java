package unnamed;

import java.io.Serializable;

/**
 * 广告返回对象的基础接口
 */
public interface AdModel extends Serializable {

}

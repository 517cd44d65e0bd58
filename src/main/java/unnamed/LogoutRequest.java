/*
 * Calls the logout endpoint and, on success, only writes a debug log line; response.data is left
 * as returned.
 */
package unnamed;

/**
 * 登出接口
 */

public class LogoutRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/logout";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            Logger.debug("test","logout success");
        }
    }
}

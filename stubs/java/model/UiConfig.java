/* Stand-in for UpdateAppUtils 2.x (not served): a small working replacement, written from this app's callers. */
package model;

public class UiConfig {
    private int updateLogoImgRes;
    private String uiType;

    public void setUpdateLogoImgRes(int updateLogoImgRes) {
        this.updateLogoImgRes = updateLogoImgRes;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}

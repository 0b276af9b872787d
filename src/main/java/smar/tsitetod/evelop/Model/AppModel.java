/*
 * One app entry for the app list: name, package name, link and logo, each a plain string set field
 * by field; AppListAdapter shows only the name.
 */
package smar.tsitetod.evelop.Model;

public class AppModel {

    private String name, packageName, link, logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // The app's link, which a tap opens
    public String getUrl() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}

/*
 * One team member, held only by name for TeamListAdapter's rows.
 */
package smar.tsitetod.evelop.Model;

public class TeamModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

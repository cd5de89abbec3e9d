/*
 * One league's id and name; toString supplies the text the spinner shows for it.
 */
package com.jaltavio.sjy.fragment.match;

public class LeaguesInfo {
    public String leagueId = "";
    public String leagueName = "";

    @Override
    public String toString() {
        return leagueName;
    }
}

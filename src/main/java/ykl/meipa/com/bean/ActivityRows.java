/*
 * Groups a list of ShopActivityBean rows with two participant totals and an orde value; every
 * field except the list is a String.
 */
package ykl.meipa.com.bean;

import java.util.List;

public class ActivityRows
{

    private List<ShopActivityBean> rows;
    private String players_num;
    private String players_over_num;
    private String orde;

    /**
     * getRow and setRow use the field named rows, and they return and store the list by reference.
     */
    public List<ShopActivityBean> getRow()
    {
        return rows;
    }

    public void setRow(List<ShopActivityBean> row)
    {
        this.rows = row;
    }

    public String getPlayers_num()
    {
        return players_num;
    }

    public void setPlayers_num(String players_num)
    {
        this.players_num = players_num;
    }

    public String getPlayers_over_num()
    {
        return players_over_num;
    }

    public void setPlayers_over_num(String players_over_num)
    {
        this.players_over_num = players_over_num;
    }

    public String getOrde()
    {
        return orde;
    }

    public void setOrde(String orde)
    {
        this.orde = orde;
    }
}

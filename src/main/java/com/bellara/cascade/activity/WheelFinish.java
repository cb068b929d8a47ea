package com.bellara.cascade.activity;

/**
 * 此接口主要供用户点击xml之中的确定按钮时，根据具体的过程刷新已经构建好的view
 * Updating the UI when the user click the sure button
 */
public interface WheelFinish {
    /**
     * Called with all three selections once the confirm button is clicked; each argument is the
     * displayed name.
     */
    public void updateAll(String province, String city, String district);

    /**
     * Refreshes only the province part of the view with the chosen province name.
     */
    public void updateProvince(String province);

    public void updateCities(String city);

    public void updateAreas(String area);
}

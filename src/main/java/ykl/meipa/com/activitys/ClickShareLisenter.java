/*
 * Callbacks that AcitiviysAdapter invokes when a row's share button is tapped.
 */
package ykl.meipa.com.activitys;

/**
 * 列表中，点击按钮的逻辑处理
 *
 */
public interface ClickShareLisenter {
	public void saveShare(String id);
	public void doShare(String title,String des,String url,String img);
}

package com.talnodex.cloudfarmer.view.pullableview;

/**
 * Return false from either method to disable pulling in that direction.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false pull down 下拉刷新
	 */
	public boolean canPullDown();
	/**
	 *  判断是否可以上拉，如果不需要上拉功能可以直接return false pull up 上拉加载更多
	 */
	public boolean canPullUp();

}

/*
 * Callbacks for the home screen; only the visibility change has a default, and that default does
 * nothing.
 */
package app.report

/**
 * 主页面的可见性
 */
interface IHomeView {
	fun onVisibleChange(visible: Boolean) {
	}
	
	fun onPresent()
	
	fun onRefresh()
	
}

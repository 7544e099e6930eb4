/*
 * View contract that receives ShareItem lists with a display type, plus its IPresent instance.
 */
package app.report;

import java.util.List;

public interface ShareListView {

	void setData(List<ShareItem> list, int showType);

	void setPresent(IPresent mPresent);

}

/*
 * Mutable title and content pair with plain getters and setters; ShareListView.setData receives a
 * list of these.
 */
package app.report;

public class ShareItem {

	public String title;
	public String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

package me.ixvelin.framework.share.model;

/** What is shared: the thing's id and type ("item", "album", "tag"), its title, text and link, and its image. */
public class ShareParams {
	public String id;
	public String type;
	private String title;
	private String text;
	private String url;
	private String imageUrl;
	private String thumbUrl;
	private String imagePath;

	public void reset() {
		id = null;
		type = null;
		title = null;
		text = null;
		url = null;
		imageUrl = null;
		thumbUrl = null;
		imagePath = null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/** The image in a local file (downloaded for sharing). */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}

/*
 * Holds one comment on a post as four strings and is collected in TalkVO's comment list; being
 * Serializable, it can be written into a Bundle or an Intent extra.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * A comment on a post.
 */
public class WxCommentVO implements Serializable {
	private String id;
	private String createDate;
	private String content;
	private String commentUserName;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}
}

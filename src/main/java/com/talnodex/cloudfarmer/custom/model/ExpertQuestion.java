package com.talnodex.cloudfarmer.custom.model;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 专家问答
 */
public class ExpertQuestion {
	
	private long questionId;
	private String questionTitle;
	private String lastCommentName;
	private long lastCommentTime;
	private String lastCommentContent;
	private int commentNum;
	
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getLastCommentName() {
		return lastCommentName;
	}
	public void setLastCommentName(String lastCommentName) {
		this.lastCommentName = lastCommentName;
	}
	public long getLastCommentTime() {
		return lastCommentTime;
	}
	public void setLastCommentTime(long lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}
	public String getLastCommentContent() {
		return lastCommentContent;
	}
	/**
	 * The server sends HTML-escaped text, which is unescaped on the way in, so "a &amp; b" is
	 * stored as "a & b". Null stays null, and text that is already plain is unescaped again.
	 */
	public void setLastCommentContent(String lastCommentContent) {
		// 还原服务器上的文字
		String commentContent = StringEscapeUtils.unescapeHtml4(lastCommentContent);
		this.lastCommentContent = commentContent;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}

/*
 * A tree of mutable objects for the blogs response: the outer object holds a handle and the blogs,
 * and each Blog holds its comments. A parser builds it from the top down, creating each child
 * through its parent and appending it. The list getters return the live lists, so appending
 * through them has the same effect as the set...Array methods. Most Blog fields and several
 * Comments fields have a setter and no getter.
 */
package com.soldafen.weathersentry.consultation.parser;

import java.util.ArrayList;

/**
 * The consultation blogs response: the blog handle and the blogs, each with its comments. Not an
 * Android adapter. Blog and Comments are inner classes, created as adapter.new Blog() and
 * blog.new Comments(). The set...Array methods append one entry to their list.
 */
public class CunsultationAdapter {

	private String handle;
	/**
	 * The list starts empty, so a response with no blogs gives an empty list, never null.
	 */
	private ArrayList<Blog> blogArray = new ArrayList<Blog>();

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public ArrayList<Blog> getBlogArray() {
		return blogArray;
	}

	/**
	 * Appends rather than replaces. Calling it twice with the same Blog lists that Blog twice, and
	 * a null argument is appended too.
	 */
	public void setBlogArray(Blog blog) {
		blogArray.add(blog);
	}

	/**
	 * Inner rather than static, so each Blog holds a reference to the adapter that created it and
	 * cannot be made without one.
	 */
	public class Blog {

		private String archived;
		private String author;
		private String id;
		private String forumAuthor;
		private String forumLastPostAuthor;
		private String forumLastPostTime;
		private String forumName;
		private String publishTime;
		private String relatedImage;
		private String summary;
		private String text;
		private String title;
		private ArrayList<Comments> commentArray = new ArrayList<Comments>();

		public void setArchived(String archived) {
			this.archived = archived;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setForumAuthor(String forumAuthor) {
			this.forumAuthor = forumAuthor;
		}

		public void setForumLastPostAuthor(String forumLastPostAuthor) {
			this.forumLastPostAuthor = forumLastPostAuthor;
		}

		public void setForumLastPostTime(String forumLastPostTime) {
			this.forumLastPostTime = forumLastPostTime;
		}

		public void setForumName(String forumName) {
			this.forumName = forumName;
		}

		public void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

		public void setRelatedImage(String relatedImage) {
			this.relatedImage = relatedImage;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<Comments> getcommentArray() {
			return commentArray;
		}

		/**
		 * Follows the same append rule as setBlogArray: duplicates and nulls are kept in call
		 * order.
		 */
		public void setcommentArray(Comments comment) {
			commentArray.add(comment);
		}

		/**
		 * Nested twice, so each comment holds a reference to its Blog and, through that Blog, to
		 * the adapter.
		 */
		public class Comments {

			private String blogEntryId;
			private String content;
			private String postTime;
			private String name;
			private String blogEntryTitle;
			private String blogName;
			private String id;

			public void setBlogEntryId(String blogEntryId) {
				this.blogEntryId = blogEntryId;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getPostTime() {
				return postTime;
			}

			public void setPostTime(String postTime) {
				this.postTime = postTime;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setBlogEntryTitle(String blogEntryTitle) {
				this.blogEntryTitle = blogEntryTitle;
			}

			public void setBlogName(String blogName) {
				this.blogName = blogName;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}
		}
	}
}

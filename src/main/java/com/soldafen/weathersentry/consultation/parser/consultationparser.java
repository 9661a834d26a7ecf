/*
 * Turns a JSON response text into a CunsultationAdapter holding a handle and its Blog beans, each
 * Blog carrying its own Comments beans. The single static method first presets the adapter. It
 * then walks the "blog" array, copying each present key onto a new Blog, parsing that entry's
 * "comments" into Comments beans tied to that Blog, and handing the finished Blog to the adapter.
 * A JSONException stops parsing where it happens; it is printed, and the adapter is returned as
 * far as it got, so callers get a non-null result.
 */
package com.soldafen.weathersentry.consultation.parser;

import android.util.Log;

import com.soldafen.library.AndroidLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class consultationparser {

	
	/**
	 * Malformed input does not throw. Text that is not a JSON object, or lacks "handle", gives
	 * handle "" and no blogs. A missing "blog" keeps the handle but adds no blogs. An error inside
	 * entry i keeps entries 0 to i-1, which were already handed over.
	 */
	public static CunsultationAdapter consultationParsing(String response) {
		
		CunsultationAdapter consultation =new CunsultationAdapter();
		// Preset so the handle reads "" rather than unset when parsing fails before the handle is
		// read.
		consultation.setHandle("");
		JSONObject jsonobject;
		JSONArray jsonBlogArray;
		JSONArray jsonCommentsArray;
		try {
			jsonobject = new JSONObject(response);
			// getString throws JSONException when the key is absent, so a missing handle jumps to
			// the catch and skips every blog.
			if(jsonobject.getString("handle")!=null){
				consultation.setHandle(jsonobject.getString("handle"));
			}
			
			jsonBlogArray = jsonobject.getJSONArray("blog");
			for (int i = 0; i < jsonBlogArray.length(); i++) {
				Log.d("","jsonBlogArray.length()="+jsonBlogArray.length());
				// Blog is an inner class created through consultation, so each bean is bound to
				// this adapter instance.
				CunsultationAdapter.Blog bean = consultation.new Blog();
				// Each optional key is checked with has() first, because getString on a missing
				// key would throw and abandon this entry and all later ones.
				if(jsonBlogArray.getJSONObject(i).has("archived")){
				bean.setArchived(jsonBlogArray.getJSONObject(i).getString("archived"));
				}
				if(jsonBlogArray.getJSONObject(i).has("author")){
				bean.setAuthor(jsonBlogArray.getJSONObject(i).getString("author"));
				}
				
				if(jsonBlogArray.getJSONObject(i).has("id"))
				{
				bean.setId(jsonBlogArray.getJSONObject(i).getString("id"));					
				}
				if(jsonBlogArray.getJSONObject(i).has("comments"))
				{
				// For an array value, getString returns the array's JSON text, which is then
				// re-parsed. A string holding JSON array text works the same way. Any other text
				// throws, dropping this blog and the rest.
				String comments=jsonBlogArray.getJSONObject(i).getString("comments");
				Log.d("","Comments +"+comments);
		        jsonCommentsArray = new JSONArray(comments);
		        Log.d("","jsonCommentsArray.length ="+jsonCommentsArray.length());
		        Log.d("","Comments +"+comments);
		        for (int j = 0; j < jsonCommentsArray.length(); j++)
				{
		        	// Created through bean, so each Comments object is bound to the Blog it
		        	// belongs to.
		        	CunsultationAdapter.Blog.Comments commentBean = bean.new Comments();
		        	if(jsonCommentsArray.getJSONObject(j).has("blogEntryId")){
		        		commentBean.setBlogEntryId(jsonCommentsArray.getJSONObject(j).getString("blogEntryId"));
		        	}
		        	if(jsonCommentsArray.getJSONObject(j).has("content")){
		        		String content = jsonCommentsArray.getJSONObject(j).getString("content");
		        		
		        		AndroidLog.i("=>","content found =" + content);
		        		if(content==null|| content.equals(null))
		        		{
		        			content="";
		        		}
		        		commentBean.setContent(content);
		        	}
		        	if(jsonCommentsArray.getJSONObject(j).has("postTime")){
		        		commentBean.setPostTime(jsonCommentsArray.getJSONObject(j).getString("postTime"));
		        	}
		        	if(jsonCommentsArray.getJSONObject(j).has("name")){
		        		commentBean.setName(jsonCommentsArray.getJSONObject(j).getString("name"));
		        	}
		        	if(jsonCommentsArray.getJSONObject(j).has("blogEntryTitle")){
		        		commentBean.setBlogEntryTitle(jsonCommentsArray.getJSONObject(j).getString("blogEntryTitle"));
		        	}
		        	if(jsonCommentsArray.getJSONObject(j).has("blogName")){
		        		commentBean.setBlogName(jsonCommentsArray.getJSONObject(j).getString("blogName"));
		        	}
		        	if(jsonCommentsArray.getJSONObject(j).has("id")){
		        		commentBean.setId(jsonCommentsArray.getJSONObject(j).getString("id"));
		        	}
					// Handed over only after all of its keys are copied. The list size is logged
					// after each addition.
					bean.setcommentArray(commentBean);
					AndroidLog.d("Comment ", "Comment Size "  + bean.getcommentArray().size());
					
				}
				}
		        AndroidLog.d("Comment ", "After add Comment Size "  + bean.getcommentArray().size());
				if(jsonBlogArray.getJSONObject(i).has("forumAuthor")){
				bean.setForumAuthor(jsonBlogArray.getJSONObject(i).getString("forumAuthor"));
				}
				if(jsonBlogArray.getJSONObject(i).has("forumLastPostAuthor")){
				bean.setForumLastPostAuthor(jsonBlogArray.getJSONObject(i).getString("forumLastPostAuthor"));
				}
				if(jsonBlogArray.getJSONObject(i).has("forumLastPostTime")){
				bean.setForumLastPostTime(jsonBlogArray.getJSONObject(i).getString("forumLastPostTime"));
				}
				if(jsonBlogArray.getJSONObject(i).has("forumName")){
				bean.setForumName(jsonBlogArray.getJSONObject(i).getString("forumName"));
				}
				if(jsonBlogArray.getJSONObject(i).has("id")){
				bean.setId(jsonBlogArray.getJSONObject(i).getString("id"));
				}
				if(jsonBlogArray.getJSONObject(i).has("publishTime")){
				bean.setPublishTime(jsonBlogArray.getJSONObject(i).getString("publishTime"));
				}
				if(jsonBlogArray.getJSONObject(i).has("relatedImage")){
				bean.setRelatedImage(jsonBlogArray.getJSONObject(i).getString("relatedImage"));
				}
								
				if(jsonBlogArray.getJSONObject(i).has("summary")){
				bean.setSummary(jsonBlogArray.getJSONObject(i).getString("summary"));
				}
				if(jsonBlogArray.getJSONObject(i).has("text")){
				bean.setText(jsonBlogArray.getJSONObject(i).getString("text"));
				}
				if(jsonBlogArray.getJSONObject(i).has("title")){
				bean.setTitle(jsonBlogArray.getJSONObject(i).getString("title"));
				}
				// The Blog is handed over only after every field is set, so a failure partway
				// through leaves this bean out entirely.
				consultation.setBlogArray(bean);
				AndroidLog.i("Blog ", "Blog Size "  + consultation.getBlogArray().size());
			}
			
		}
		catch (JSONException e) {
			// The error is swallowed here. Callers can only tell a partial result from a complete
			// one by its contents.
			e.printStackTrace();
		}
		
		return consultation;
	}

}

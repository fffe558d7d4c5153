package com.lanvitix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Stack;

public class XMLParser{
	/**
	 * The reader buffer is 512K characters.
	 */
	final int BUFFER_SIZE = 1024 * 512; //512kb data
	protected String data;

	private Stack<String> dataStack = new Stack<String>();
	
	protected String getData(){ return data; }
	protected void setData(String data){
	  this.data = data;
	}

	protected String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), BUFFER_SIZE);
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// Line endings become "\n", and the last line also gets a trailing "\n".
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Expects name="value" with nothing between the name and the quote. Consumes data up to the
	 * closing quote, so the next call finds the next occurrence. If the name is absent, returns ""
	 * and leaves data unchanged.
	 */
	public String getAttributeValue(String aName) {
		String result = "";
		if (data.indexOf(aName) > -1) {
			try {
				int startIndex = data.indexOf(aName) + (aName.length());
				startIndex = startIndex + 1 + 1; // skip the "=" and the opening quote
				int endIndex = data.indexOf("\"", startIndex);
				result = data.substring(startIndex, endIndex);
				data = data.substring(endIndex + 1);
			} catch (Exception e) {
				System.out.println("getAttributeValue() error");
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/** Getting the value */
	public String getXMLValue(String aName) {
		String result_ = "";
		try{
		String startTAG_ = "<" + aName, endStartTAG = ">", endTAG_ = "</"+ aName + ">";
		String emptyTAG_ = "<" + aName + "/>";
	    
		int startIndex_= -1,endStartIndex_ = -1, endIndex_= -1, emptyIndex_= -1;
		
		// Proceeds only when a literal "<name>" exists, and reads the first one; a tag carrying
		// attributes, or a longer name that begins with this one, is not matched.
		if(data.indexOf("<" + aName + ">") >= 0){
			
			startIndex_ = data.indexOf(startTAG_ + endStartTAG);
			endStartIndex_ = data.indexOf(endStartTAG, startIndex_);
			endIndex_ = data.indexOf(endTAG_, startIndex_) ;
			emptyIndex_ = data.indexOf(emptyTAG_);
			
		    if(startIndex_> -1 && endIndex_> -1 && (startIndex_< emptyIndex_ || emptyIndex_ == -1)){
				// Takes the text up to the next closing tag, with no nesting awareness. Data is
				// then cut just past that point.
				result_ = data.substring(endStartIndex_ + 1, endIndex_);
				data = data.substring(endIndex_+ 1);
			} else if (emptyIndex_ > -1) {
				// empty tag <TAG/>
				result_ = "";
				// Skips past the self-closing tag.
				data = data.substring(emptyTAG_.length()+ emptyIndex_);
			}
		}
		} catch (Exception e) {
		}
		return result_;
	}

	/**
	 * Reads consume data, so save a snapshot first to parse the same text again. restore does
	 * nothing when no snapshot is left.
	 */
	public void save() {
		dataStack.push(getData());
	}

	public void restore() {
		if (!dataStack.isEmpty()) {
			setData(dataStack.pop());
		}
	}

}

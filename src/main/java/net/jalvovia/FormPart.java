/*
 * Holds one form-data part: a field name, an optional file name, and a payload given as either a
 * string value or raw bytes. The content type starts as application/octet-stream and changes only
 * through the four-argument constructors or setContentType.
 */
package net.jalvovia;

/**
 * form data part
 */

public class FormPart {
	private String name;
	private String fileName;
	private String value;
	private byte[] bytes;
	/**
	 * The three-argument constructors keep this default, so a text value built that way is also
	 * labelled application/octet-stream.
	 */
	private String contentType = "application/octet-stream";
	
	public FormPart(){		
	}
	
	public FormPart(String name, String fileName, String value){
		this.name = name;
		this.fileName = fileName;
		this.value = value;
	}
	
	public FormPart(String name, String fileName, String value, String contentType){
		this.name = name;
		this.fileName = fileName;
		this.value = value;
		this.contentType = contentType;
	}
	
	public FormPart(String name, String fileName, byte[] bytes){
		this.name = name;
		this.fileName = fileName;
		this.bytes = bytes;
	}
	
	public FormPart(String name, String fileName, byte[] bytes, String contentType){
		this.name = name;
		this.fileName = fileName;
		this.bytes = bytes;
		this.contentType = contentType;
	}
	
	/**
	 * Nothing keeps value and bytes exclusive; one part can hold both.
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	
	public byte[] getBytes() {
		return bytes;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public String getContentType() {
		return contentType;
	}
}

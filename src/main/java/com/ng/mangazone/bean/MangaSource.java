/*
 * Plain serializable description of one manga source: name, code, base URL, language and image
 * domain, each a String with a getter and setter and null until set.
 */
package com.ng.mangazone.bean;

import java.io.Serializable;

public class MangaSource implements Serializable {
	/**
	 * Fixed at 1, so Java serialization does not reject stored copies after fields change; removed
	 * fields are skipped and new ones read as null.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String code;
	private String baseUrl;
	private String language;
	private String imageDomain;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getImageDomain() {
		return imageDomain;
	}

	public void setImageDomain(String imageDomain) {
		this.imageDomain = imageDomain;
	}

}

/*
 * Abstract base for data beans that adds a numeric id and a cache key to the status, reason and
 * attribute fields inherited from Result, and passes a reason up through its second constructor.
 */
package com.norvivel.core.bean;

import java.io.Serializable;

/**
 * 数据实体
 * 
 */
public abstract class Entity extends Result implements Serializable {
	public static final long serialVersionUID = 4967381614388469362L;
	public Long id;
	public String cacheKey;

	public Entity() {
	}

	public Entity(String reason) {
		super(reason);
	}

	public String getCacheKey() {
		return this.cacheKey;
	}

	public Long getId() {
		return this.id;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setId(Long id) {
		this.id = id;
	}
}

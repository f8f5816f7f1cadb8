/*
 * Adds no fields to HttpRequestEntity, only a fixed serialization version.
 */
package com.alvara.beautifulhair.entity;

public class BaseEntity extends HttpRequestEntity {

    // 版本id
    private static final long serialVersionUID = 1L;
}

package com.fenvetec.app.bean;

/**
 * Declared for a field of JsonUtil; nothing fills or reads it.
 */
public class GetCheckNumberBean {
}

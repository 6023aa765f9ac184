package com.fenmenix.activity.main.dapp.old.model;

/**
 * A news article of a hot-dApp category whose display and data types are both 1.
 */
public class NewArticle {
}

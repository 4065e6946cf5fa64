package com.lannero.music.bean.common;

/** What the server lists: albums and songs. */
public abstract class AbstractDomain {
}

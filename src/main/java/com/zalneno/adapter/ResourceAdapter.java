package com.zalneno.adapter;

//--------------------------------------------------------------------------
public interface ResourceAdapter
{

}

//eof ResourceAdapter.java

package com.tv.nbplayer.data;

/**
 * 一个视频平台的数据解析接口(VideoBaseParsing实现)
 */
public interface DataParsing {
}

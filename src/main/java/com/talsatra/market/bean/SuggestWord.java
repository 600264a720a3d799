/*
 * A plain holder for one search suggestion, with public fields for keys, singers, the keyword and
 * an app or music bean; it has no logic of its own.
 */
package com.talsatra.market.bean;

import java.util.List;

public class SuggestWord {

  public List<String>      keyList;
  public List<MusicSinger> singerList;
  public String            keyWords;

  public AppBean   appBean;
  public MusicBean musicBean;
}

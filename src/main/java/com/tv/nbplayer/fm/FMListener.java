/*
 * Callbacks for choosing a category or a programme, with FM giving the play mode.
 */
package com.tv.nbplayer.fm;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;

public interface FMListener {
	
	public enum FM {
		live, back, yuyue
	}

	

	void clickWhere(FMTypeBean typeBean, int position);

	void clickWhere(FMNodesBean nodesBean, int position,FM fm);
}

package com.ixvotec.pay.YdPay.util;

import cn.cmgame.billing.api.GameInterface;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.YdPay.cmgamesdk.CmgameSDKUtil;

/**
 * China Mobile exit: the SDK asks the player, and a confirmed exit goes to the host.
 */
public class GameExitHelper {

	public static void GameExit() {
		GameInterface.exit(CmgameSDKUtil.getActivity(), new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				PublicMethodUtil.getInst().mYDListener.onYDExit();
			}
		});
	}
}

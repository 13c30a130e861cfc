/*
 * Receives broadcast socket replies for the purifier screen and routes each one into
 * AirPurifierActivityOld3 by message type. A reply whose type equals the activity's pendingCommand
 * goes to handleControlCode. Otherwise types 2, 722 and 723 start parameter polling, show the
 * filter list or parse status, and a failed reply shows its message as a toast.
 */
package com.solsabex.shp.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.util.DebugLog;
import com.solsabex.socket.common.ResponseData;

class PurifierBroadcastReceiver extends BroadcastReceiver
{
	final AirPurifierActivityOld3 activity;

	PurifierBroadcastReceiver(AirPurifierActivityOld3 a)
	{
		activity = a;
	}

	public void onReceive(Context context, Intent intent)
	{
		// Cleared on every broadcast before the reply is inspected, even when the reply failed or
		// has an unknown type.
		activity.sendThrottled = false;
		ResponseData r = (ResponseData)intent.getSerializableExtra("dsr");
		// parseInt throws if the message type is not a decimal number, which ends onReceive before
		// any routing.
		int type = Integer.parseInt(r.getMsgType());
		DebugLog.log(getClass().getName() + "\n" + "!!!!收到广播数据" + "\n" + r);
	
		if (r.isSuccess())
		{
			// Checked before the fixed types, so a pending command of 2, 722 or 723 is handled as
			// a control reply.
			if (activity.pendingCommand == type)
			{
				activity.handleControlCode(type);
				return;
			}
			if (2 == type)
			{
				activity.startParamPolling();
				return;
			}
			if (722 == type)
			{
				activity.showFilterList(r.getObj().getValue());
				return;
			}
			if (723 == type)
			{
				activity.parseStatus(r.getObj().getValue());
				return;
			}
		} else {
			activity.showToast(r.getMsg());
		}
	}
}

package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;

/**
 * The message an acknowledgement refers to.
 */
public interface TargetMessage {

	II getId();

}

/*
 * Maps each supported reason code name to the command class that carries it out. find looks up a
 * constant by name, ignoring case, and returns null for unknown or null input. getCommand builds a
 * new command instance for the constant by reflection.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.logic.ChangeDuplicateStatusCommand;
import com.lanbelor.hl7v3.command.logic.DuplicatesResolvedCommand;
import com.lanbelor.hl7v3.command.logic.ManualLinkUnlinkCommand;
import com.lanbelor.hl7v3.command.logic.ManualPatientLinkCommand;
import com.lanbelor.hl7v3.command.logic.ManualPatientUnlinkCommand;
import com.lanbelor.hl7v3.command.logic.UndeclareDifferentCommand;
import com.lanbelor.hl7v3.command.logic.UndeclareDuplicateCommand;
import com.lanbelor.hl7v3.command.logic.UpdatePatientIdentifierCommand;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

import jakarta.persistence.EntityManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public enum ReasonCode {
	XPID(ManualLinkUnlinkCommand.class),
	UNDEC_DIFF(UndeclareDifferentCommand.class),
	UNDEC_DUP(UndeclareDuplicateCommand.class),
	CHANGE_DUP_STATUS(ChangeDuplicateStatusCommand.class),
	LINK(ManualPatientLinkCommand.class),
	UNLINK(ManualPatientUnlinkCommand.class),
	CHANGE_ID(UpdatePatientIdentifierCommand.class);

	private Class<? extends DuplicatesResolvedCommand> command;

	private ReasonCode(final Class<? extends DuplicatesResolvedCommand> command) {
		this.command = command;
	}

	public DuplicatesResolvedCommand getCommand(EntityManager manager,
			Logger message,
			PIXManagerConfiguration config)
			throws InstantiationException,
			IllegalAccessException,
			SecurityException,
			NoSuchMethodException,
			IllegalArgumentException,
			InvocationTargetException {
		// Each command class must declare a constructor taking exactly EntityManager, Logger and
		// PIXManagerConfiguration, or NoSuchMethodException is thrown. A new command is created on
		// every call.
		final Constructor<? extends DuplicatesResolvedCommand> constuctor = command
				.getDeclaredConstructor(EntityManager.class,
						Logger.class,
						PIXManagerConfiguration.class);
		return constuctor.newInstance(manager,
				message,
				config);
	}

	/**
	 * Example: "change_id" returns CHANGE_ID. An unmatched string or null returns null, since
	 * equalsIgnoreCase is false for null.
	 */
	public static ReasonCode find(final String reasonCodeValue) {
		return Arrays.stream(ReasonCode.values())
				.filter(x -> x.toString()
						.equalsIgnoreCase(reasonCodeValue))
				.findAny()
				.orElse(null);
	}
}

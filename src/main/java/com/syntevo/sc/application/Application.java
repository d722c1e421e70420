/*
 * Restarts the running program. It logs the stored reason, launches a new process from the current
 * executable and its arguments when both are known, then closes every shell of the default
 * display.
 */
package com.syntevo.sc.application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The running program: restart() starts it again with its command line, where that is known, and
 * closes its windows, which ends it.
 */
public final class Application
{
	private String restartReason;

	public void setRestartReason( @NotNull String reason )
	{
		restartReason = reason;
	}

	public boolean canRestart()
	{
		return commandLine() != null;
	}

	public void restart()
	{
		Logger.getLogger( "sc.application" ).info( "Restart: " + restartReason );
		List<String> command = commandLine();
		if( command != null )
		{
			try
			{
				new ProcessBuilder( command ).inheritIO().start();
			}
			catch( IOException e )
			{
				Logger.getLogger( "sc.application" ).warning( "Could not start again: " + e.getMessage() );
			}
		}
		// Shells are closed even when the new process could not be started.
		for( Shell shell : Display.getDefault().getShells() )
			shell.close();
	}

	@Nullable
	private static List<String> commandLine()
	{
		ProcessHandle.Info info = ProcessHandle.current().info();
		// ProcessHandle.Info may not report the command or the arguments; without either, no
		// command line is built and canRestart is false.
		if( info.command().isEmpty() || info.arguments().isEmpty() )
			return null;
		List<String> command = new ArrayList<>( List.of( info.command().get() ) );
		command.addAll( List.of( info.arguments().get() ) );
		return command;
	}
}

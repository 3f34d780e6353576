package com.tellefen.pool;

/**
 * A named player of a game; subclasses keep the per-game counters that init() resets.
 */
public abstract class AbstractPlayer
{
	private String name;

	public AbstractPlayer(final String name)
	{
		this.name = name;
	}

	public abstract void init();

	public abstract String getScoreStatistics();

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return "AbstractPlayer[name = " + name + "]";
	}
}

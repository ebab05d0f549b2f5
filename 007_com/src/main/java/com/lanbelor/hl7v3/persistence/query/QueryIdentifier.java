package com.lanbelor.hl7v3.persistence.query;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;

import java.util.List;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

/**
 * This class is responsible for make user queries in <code>Identifier</code>
 * entity.
 * 
 */
public class QueryIdentifier
{
	private Identifier _identifier = null;
	private Logger _logMessage = null;
	private EntityManager _manager;

	/**
	   * Creates an instance of the QueryIdentifier.
	 * @param identifier The identifier object with query parameters.
	 * @param manager The <code>EntityManager</code> instance. 
	 * @param logMessage The log system.
	 */
	public QueryIdentifier(Identifier identifier, EntityManager manager, Logger logMessage)
	{
		super();

		_identifier = identifier;
		_manager = manager;
		_logMessage = logMessage;
	}

	/**
	 * Makes a query in database using the identifier's pk.
	 * @param pk The identifier's pk
	 * @return The identifier's object if exists. Otherwise return <code>null</code>.
	 * @throws Exception If something occurs during run.
	 */
	public Identifier queryByPK(String pk) throws Exception
	{
		_logMessage.addFine("[" + getClass().getSimpleName() + "]queryByPK:" + pk);

		// find looks the row up by primary key and returns null when there is none, so the logged
		// size is then 0.
		Identifier i = _manager.find(Identifier.class, pk);
		_logMessage.addFine("[" + getClass().getSimpleName() + "]ret.size:" + (i != null ? 1 : 0));
		return i;
	}

	/**
	 * Makes a query in database using the other records of <code>Identifier</code> information.
	 * @return A lis containing <code>Identifier</code> object that match the given parameters. 
	 * @throws Exception If something occurs during run.
	 */
	public List<Identifier> query() throws Exception
	{
		try
		{
			TypedQuery<Identifier> q = preparequery(false);

			List<Identifier> l = q.getResultList();
			_logMessage.addFine("[" + getClass().getSimpleName() + "]ret.size:" + l.size());

			return l;
		}
		catch (Exception e)
		{
			_logMessage.addWarn("[" + getClass().getSimpleName() + "]Error", e);
			// The failure is logged and then rethrown unchanged, so callers still receive the
			// original exception.
			throw e;
		}
	}

	/**
	 * Counts the total of <code>Identifier</code> instances saved in DB. If the user set some of
	 * query parameters, then only the identifiers that matches the parameter will be count.o 
	 * @return The total of <code>Identifier</code> instances saved in DB. 
	 * @throws Exception If something occurs during run.
	 */
	public Long count() throws Exception
	{
		try
		{
			Query q = preparequery(true);

			// A JPQL COUNT yields a Long, which is why this cast holds for the count form of the
			// query.
			Long c = (Long) q.getSingleResult();
			_logMessage.addFine("[" + getClass().getSimpleName() + "]ret.count:" + c);

			return c;
		}
		catch (Exception e)
		{
			_logMessage.addWarn("[" + getClass().getSimpleName() + "]Error", e);
			throw e;
		}
	}

	/**
	 * At least one of root, extension or assigningAuthorityName must be non-empty. Otherwise the
	 * string ends at WHERE with no condition after it.
	 */
	private TypedQuery<Identifier> preparequery(boolean count)
	{
		// Creates the query string.
		StringBuffer querystring = new StringBuffer();
		if (!count)
		{
			querystring.append("SELECT identifier FROM Identifier identifier WHERE ");
		}
		else
		{
			querystring.append("SELECT COUNT(identifier.pk) FROM Identifier identifier WHERE ");
		}

		// Adds the named parameter into the query String (using JPA 2.0).
		boolean first = true;

		// first stays true only until a condition is written. The root call sets it from its own
		// result, and the later calls AND with the previous value, so a skipped field cannot reset
		// it. For example, with root empty and extension set the clause is "identifier.extension =
		// :extension", and a set authority name adds " AND ..." after it.
		first = !addNamedParameterIfNotNull(querystring, " identifier.root", "root",
						_identifier.getRoot(), first);
		first = !addNamedParameterIfNotNull(querystring, " identifier.extension", "extension",
						_identifier.getExtension(), first) && first;
		first = !addNamedParameterIfNotNull(querystring, " identifier.assigningAuthorityName",
						"assigningAuthorityName", _identifier.getAssigningAuthorityName(), first) && first;

		@SuppressWarnings("unchecked")
		TypedQuery<Identifier> q = (TypedQuery<Identifier>) (TypedQuery<?>) (count
						? _manager.createQuery(querystring.toString(), Long.class)
						: _manager.createQuery(querystring.toString(), Identifier.class));
		_logMessage.addFine("[" + getClass().getSimpleName() + "]query:" + querystring.toString());

		// Binds only the values that pass the same parameterIsValid test used when building the
		// string. Every placeholder therefore gets a value, and no name is bound that the query
		// lacks, which JPA rejects.
		setParameter(q, "root", _identifier.getRoot());
		setParameter(q, "extension", _identifier.getExtension());
		setParameter(q, "assigningAuthorityName", _identifier.getAssigningAuthorityName());
		return q;
	}

	private void setParameter(Query q, String parameterLabel, String parameterValue)
	{
		if (parameterIsValid(parameterValue))
		{
			q.setParameter(parameterLabel, parameterValue);
			_logMessage.addFine("[" + getClass().getSimpleName() + "]setParameter:(" + parameterLabel
							+ "," + parameterValue + ")");
		}
	}

	private boolean addNamedParameterIfNotNull(StringBuffer querystring, String parameterName,
					String parameterLabel, String parameterValue, boolean first)
	{
		boolean added = false;

		if (parameterIsValid(parameterValue))
		{
			if (!first)
			{
				querystring.append(" AND ");
			}
			querystring.append(parameterName);
			querystring.append(" = :");
			querystring.append(parameterLabel);
			added = true;
		}

		return added;
	}

	/**
	 * Null and empty strings count as absent, so no field can be filtered on an empty value.
	 */
	private boolean parameterIsValid(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (o instanceof String)
		{
			return ((String) o).length() > 0;
		}
		return true;
	}
}

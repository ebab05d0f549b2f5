/*
 * Builds and runs a JPQL query over Identifier entities, filtered by whichever of root, extension
 * and assigning authority name the template identifier carries, and returns either the matching
 * entities or their count. Both query and count delegate to preparequery, which writes the WHERE
 * conditions and then binds the same parameters, so the string and the bindings must stay in step.
 * Errors are logged as warnings and rethrown.
 */
package com.lanbelor.hl7v3.persistence.query;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;

import java.util.List;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

public class QueryIdentityDomain
{
	private Identifier _identifier = null;
	private Logger _logMessage = null;
	private EntityManager _manager;

	public QueryIdentityDomain(Identifier identifier, EntityManager manager, Logger logMessage)
	{
		super();

		_identifier = identifier;
		_manager = manager;
		_logMessage = logMessage;
	}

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
			throw e;
		}
	}

	public Long count() throws Exception
	{
		try
		{
			Query q = preparequery(true);

			// The query built for counting selects COUNT, which JPQL returns as a Long, so this
			// cast matches that single result.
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

	private TypedQuery<Identifier> preparequery(boolean count)
	{
		// CRIA A QUERY COM OS CAMPOS , A TABELA E AS CONDIÇÕES DA CLAUSULA WHERE
		StringBuffer querystring = new StringBuffer();
		if (!count)
		{
			querystring.append("SELECT identifier FROM ");
		}
		else
		{
			querystring.append("SELECT COUNT(identifier.pk) FROM ");
		}
		// The entity name is taken from the class's simple name, so it must match the name JPA
		// knows the entity by.
		querystring.append(Identifier.class.getSimpleName());
		querystring.append(" identifier WHERE ");

		// ADICIONA OS PARAMETROS NA QUERY...
		boolean first = true;
		// The "&& first" on the later calls keeps first false once any condition has been written.
		// For example, with root null and extension "x", the root call returns false, so first
		// stays true; extension is written with no AND, so first becomes false; a set
		// assigningAuthorityName is then prefixed with " AND ".
		first = !addNamedParameterIfNotNull(querystring, " identifier.root", "root",
						_identifier.getRoot(), first);
		first = !addNamedParameterIfNotNull(querystring, " identifier.extension", "extension",
						_identifier.getExtension(), first) && first;
		first = !addNamedParameterIfNotNull(querystring, " identifier.assigningAuthorityName",
						"assigningAuthorityName", _identifier.getAssigningAuthorityName(), first) && first;

		// Casting through the wildcard lets the count query share this return type; count reads it
		// only as a plain Query.
		@SuppressWarnings("unchecked")
		TypedQuery<Identifier> q = count
						? (TypedQuery<Identifier>) (TypedQuery<?>) _manager.createQuery(querystring.toString(), Long.class)
						: _manager.createQuery(querystring.toString(), Identifier.class);
		_logMessage.addFine("[" + getClass().getSimpleName() + "]query:" + querystring.toString());

		// setParameter applies the same validity test as addNamedParameterIfNotNull, so only
		// labels present in the string are bound, since JPA rejects a name the query does not
		// contain.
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
	 * A null or empty string counts as absent, so an empty field never becomes a filter.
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

/*
 * Builds and runs a query for stored audit trails, joined with their participants and objects,
 * narrowed by optional criteria. Callers set dates, user id, patient id and strict mode through
 * the setters, then call doQuery, which builds the filter from the fields at that moment and
 * fetches all matches over a fresh connection. The static block registers the LOG creator factory
 * when the class loads, so the DTO handles exist before any filter is built; a failure there is
 * only printed.
 */
package com.lanbelor.arr.remote;

import com.melvitro.dto.base.DtoGroupUtil;
import com.melvitro.dto.base.connect.DtoConnect;
import com.melvitro.dto.base.connect.DtoSqlFetcher;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;
import com.melvitro.dto.creator.DtoCreatorFacLOG;
import com.melvitro.dto.filter.Filter;
import com.melvitro.dto.filter.FilterElement;
import com.melvitro.dto.filter.FilterGroup;
import com.melvitro.dto.filter.FilterValue;
import com.melvitro.dto.log.AuditObjectDtoHandle;
import com.melvitro.dto.log.AuditParticipantDtoHandle;
import com.melvitro.dto.log.AuditTrailDtoHandle;

import java.util.ArrayList;
import java.util.Date;

public class ARRFilter
{
  private Date dateFrom;
  private Date dateTo;
  /**
   * Off by default; setStrict can only turn it on, so a filter stays strict once set.
   */
  private boolean strict = false;
  private String userId;
  private String patientId;
  
  static
  {
    try
    {
      DtoGroupUtil.init(new DtoCreatorFacLOG());
      DtoGroupCreatorFac.registerDtoGroupCreatorFac(new DtoCreatorFacLOG());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setDateFrom(Date date)
  {
    dateFrom = date;
  }

  public void setDateTo(Date date)
  {
    dateTo = date;
  }


  /**
   * Each non-null criterion adds one AND group to its element; with every field null the filter
   * has only the three fetch relations and no restrictions.
   */
  private Filter createFilter()
  {
    Filter result = new Filter();
    
    AuditTrailDtoHandle handle = new AuditTrailDtoHandle();
    AuditParticipantDtoHandle handle_auditPart = new AuditParticipantDtoHandle();
    AuditObjectDtoHandle handle_auditObject = new AuditObjectDtoHandle();
    
    FilterElement el_auditTrail 
      = result.createFetchResultAndRelation(handle);
    FilterElement el_auditPart 
      = result.createFetchResultAndRelation(handle_auditPart);
    FilterElement el_auditObject
      = result.createFetchResultAndRelation(handle_auditObject);
        
    // Both bounds are inclusive and independent, so with only dateFrom set the range is open at
    // the end.
    if (dateFrom != null)
    {
      el_auditTrail.createANDFilterGroup(new FilterValue(7,
          ">=", dateFrom));
    }

    if (dateTo != null)
    {
      el_auditTrail.createANDFilterGroup(new FilterValue(7,
          "<=", dateTo));
    }

    if (userId != null)
    {
      FilterGroup fg = el_auditPart.createANDFilterGroup(new FilterValue(1, "=",
                         userId));

      // Added to the same group as the user id, so a participant must meet both conditions.
      fg.setANDValue(new FilterValue(4, "=", 1));

    }

     if (patientId != null)
    {
      // The patient id and three fixed conditions all sit in one AND group on the audit object.
      FilterGroup fg = el_auditObject.createANDFilterGroup(new FilterValue(2, "=",
            1));
			
			fg.setANDValue(new FilterValue(3, "=", 1));
			fg.setANDValue(new FilterValue(6, "=", 2));
			fg.setANDValue(new FilterValue(1, "=", patientId));
    }

    if (strict)
    {
      FilterGroup fg = el_auditTrail.createANDFilterGroup(new FilterValue(
          9, "=", "ITI-17"));

      // These two values are added to the strict group as OR alternatives rather than AND
      // conditions.
      fg.setORValue(new FilterValue(6, "=", "R"));
      fg.setORValue(new FilterValue(2, "=", "110106"
      ));

    }

    return result;
    

  }

  /**
   * Fetch errors are wrapped in IllegalArgumentException, while an error from create propagates
   * unchanged; either way the finally block removes the connection and discards any error from
   * that removal, so it cannot replace the result or the first exception.
   */
  public ArrayList<?> doQuery()
  {
    DtoConnect c = new DtoConnect();

    try
    {
      c.create(2);
      try
      {
        return new DtoSqlFetcher(c, createFilter()).all();
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException(e);
      }
    }
    finally
    {
      try
      {
        c.remove();
      }
      catch (Exception e)
      {
      }
    }
  }

  public void setStrict()
  {
    this.strict = true;
  }

  public void setUserId(String id)
  {
    this.userId = id;

  }

  public void setPatientId(String id)
  {
    this.patientId = id;
  }
}

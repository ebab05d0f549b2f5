/*
 * Deletes rows from the assertion table whose chosen date column is older than a configured
 * cutoff. It finds the datasource service and turns the mandatory "dateFilter" attribute into a
 * past date. It maps the "dateTag" attribute to a DTO field and its column, then runs one
 * parameterised delete on a connection it opens and closes itself. Setup failures throw
 * SException, while a failing delete is only logged.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.dto.sts.AssertionDtoHandle;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoDTO;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.melvitro.cldto.base.shared.DTOFieldDef;
import com.melvitro.dto.db.DtoConnect;
import com.melvitro.dto.susi.DtoDSService;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

public class STSDeleteDaemonHandler extends SusiHandlerExecutionCallBack<DaemonTransactionInstance>
{

    @Override
    public HandlerTerminationCondition execute(DaemonTransactionInstance trans) throws SException
    {
        trans.stl().info("start to check if assertion info DTOs needs to be deleted");
        DtoDSService ds;
        Date date = null;
        try
        {
            // The datasource service is looked up under the key "DtoDatasource"; a lookup failure
            // becomes DeleteDaemonCanNotGetDatasourceService, tagged with the location and handler
            // name.
            ds = (DtoDSService) trans.service().filter().serviceBase("DtoDatasource");
        } catch (CodeSystemException e)
        {
            throw new SException(SExceptionInfoSTS.DeleteDaemonCanNotGetDatasourceService, trans.location() + "/" + getName(), e);
        }
        try
        {
            // Any exception while reading dateFilter or converting it with SUtil.toPastDate stops
            // the run with UnableToCreateDateFromGivenConfigString, so the delete never runs
            // without a cutoff.
            String dateF = handler().getAttrValNotNull("dateFilter");
            trans.stl().debug("used DS :" + ds.getKey() + ", with dateFilter :" + dateF);
            date = SUtil.toPastDate(dateF);
        } catch (Exception e)
        {
            throw new SException(SExceptionInfoSTS.UnableToCreateDateFromGivenConfigString, trans.location() + "/" + getName(), e);
        }

        DTOFieldDef fieldDef = null;
        // When no dateTag is configured the ValidTo field is used; an unmappable name fails with a
        // message listing the available tags.
        String fieldName = handler().getAttrVal("dateTag", "ValidTo");
        try
        {
            trans.stl().debug("used dateTag is :" + fieldName);
            fieldDef = new AssertionDtoHandle().getFieldDef(fieldName);
        } catch (Exception e)
        {
            throw new SException(SExceptionInfoDTO.UnableToMapFieldNameToDtoFieldDef, fieldName + ", use one of :" + new AssertionDtoHandle().availableTags(), e);
        }

        DtoConnect c = new DtoConnect(ds, trans.stl());
        c.open();
        try
        {
            trans.stl().startPart(this.getClass(), "deleteFromDatabase");
            // delete old values:
            {
                // Only the column name comes from the field definition; the cutoff is bound as a
                // timestamp parameter, and only rows strictly older than it are removed, while
                // equal values stay.
                PreparedStatement stmt = c.getConnect().createPrepareStatment("delete from ass where " + fieldDef.getDbname() + " < ?", false);
                trans.stl().info("start to execute SQL: delete from ass where " + fieldDef.getDbname() + " < " + date);
                stmt.setTimestamp(1, new Timestamp(date.getTime()));
                int cnt = c.getConnect().executeInsertUpdate(stmt);
                trans.stl().info("Did delete '" + cnt + "' rows from AssertionDto table");
            }
        } catch (Exception e)
        {
            // Delete errors are logged as notices and not rethrown, so the handler still returns
            // CONTINUE after a failed purge.
            trans.stl().notice(e);
        } finally
        {
            // Once open has succeeded, the log part started by startPart is closed and the
            // connection is released on both the success and the error path.
            trans.stl().stopActPart();
            c.close();
        }
        return HandlerTerminationCondition.CONTINUE;
    }

}

package de.galvevel.h2.trigger;

/**
 * INSTEAD OF INSERT trigger on VV_<table>: keeps the history of rows inserted through the view in
 * TV_<table> (see TxSqdvTrigger).
 */
public class TxSqdvInsert extends TxSqdvTrigger {
}

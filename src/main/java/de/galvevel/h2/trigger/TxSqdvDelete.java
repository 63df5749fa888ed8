package de.galvevel.h2.trigger;

/**
 * INSTEAD OF DELETE trigger on VV_<table>: keeps the history of rows deleted through the view in
 * TV_<table> (see TxSqdvTrigger).
 */
public class TxSqdvDelete extends TxSqdvTrigger {
}

#!/usr/bin/env bash
# Starts (or finds running) the local PostgreSQL cluster and Parse Server, both on 127.0.0.1, then
# seeds the config and the first rows. Idempotent. Data and logs go to $PARSE_BASE.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
BASE=${PARSE_BASE:-/tmp/hindishayari-parse}
PGPORT=${PGPORT:-55432}
export PARSE_PORT=${PARSE_PORT:-1337}
export OUT_DIR=$BASE/out DATABASE_URI=postgres://postgres@127.0.0.1:$PGPORT/parse
export PARSE_SERVER_LOGS_FOLDER=$OUT_DIR/logs
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
pg() { runuser -u postgres -- "$PGBIN/$@"; }

mkdir -p "$BASE/pgdata" "$BASE/pgsock" "$OUT_DIR"
chown postgres:postgres "$BASE/pgdata" "$BASE/pgsock"
[ -s "$BASE/pgdata/PG_VERSION" ] || pg initdb -D "$BASE/pgdata" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
pg pg_ctl -D "$BASE/pgdata" status >/dev/null 2>&1 || pg pg_ctl -D "$BASE/pgdata" -l "$BASE/pgsock/pg.log" -w \
  -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $BASE/pgsock -c fsync=off" start >/dev/null
pg psql -h 127.0.0.1 -p "$PGPORT" -U postgres -tAc "select 1 from pg_database where datname='parse'" | grep -q 1 \
  || pg createdb -h 127.0.0.1 -p "$PGPORT" -U postgres parse

up() { curl -fsS "http://127.0.0.1:$PARSE_PORT/parse/health" 2>/dev/null | grep -q '"ok"'; }
if ! up; then
  cd "$HERE"
  [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
  nohup node server.js > "$OUT_DIR/parse-server.log" 2>&1 &
  echo $! > "$OUT_DIR/parse-server.pid"
  for i in $(seq 1 120); do
    up && break
    kill -0 "$(cat "$OUT_DIR/parse-server.pid")" 2>/dev/null || { cat "$OUT_DIR/parse-server.log"; exit 1; }
    sleep 0.25
  done
  up || { echo "parse-server did not come up"; cat "$OUT_DIR/parse-server.log"; exit 1; }
fi
node "$HERE/seed.js"
echo "parse-server up on http://127.0.0.1:$PARSE_PORT/parse/ (data in $BASE)"

// Stand-in mail adapter for Parse Server: there is no mail server here, so each mail
// ({to, subject, text}) is appended as one JSON line to a file.
const fs = require('fs');
module.exports = (options = {}) => ({
  sendMail(mail) {
    fs.appendFileSync(options.file, JSON.stringify({ at: new Date().toISOString(), ...mail }) + '\n');
    return Promise.resolve();
  },
});
